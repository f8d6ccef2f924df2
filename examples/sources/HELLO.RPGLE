     HDFTACTGRP(*NO)
     FCUSTMAST  IF   E           K DISK
     DCUSTDS         E DS                  EXTNAME(CUSTREC)
      /COPY QRPGLESRC,PROTOS
      /INCLUDE MYLIB/QCPYSRC,UTILS
     C/EXEC SQL INCLUDE SQLINC
     C/END-EXEC
     C                   EVAL      *INLR = *ON
