     H DFTACTGRP(*NO)
      /COPY QRPGLESRC,NOSUCH
     C                   EVAL      *INLR = *ON
