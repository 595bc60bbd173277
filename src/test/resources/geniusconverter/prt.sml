! Part classes and records
SML | PRT0 | MODULE : PRT | GROUP : | FLAGS : 0 | NAME : Parts
SML | PRT1 | MODULE : PRT | GROUP : PRT0 | FLAGS : 0 | NAME : Drills
DAT | D5 | MODULE : PRT | CLASS : PRT1 | NAME : Drill 5 | DIAMETER : 5 | LENGTHS : 40, 60,  80
DAT | D8 | MODULE : PRT | CLASS : PRT1 | NAME : Drill 8 | DIAMETER : 8 | LENGTHS : 75
