     HDFTACTGRP(*NO)
     FCUSTMAST  IF   E           K DISK
     DCUSTDS         E DS                  EXTNAME(CUSTREC)
      /COPY QRPGLESRC,PROTOS
     C/EXEC SQL INCLUDE SQLINC
     C/END-EXEC
     C                   EVAL      *INLR = *ON
