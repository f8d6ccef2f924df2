     D hello           PR
