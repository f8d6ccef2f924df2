             PGM
             DCLF       FILE(MYLIB/CUSTMAST)
             RCVF
             ENDPGM
