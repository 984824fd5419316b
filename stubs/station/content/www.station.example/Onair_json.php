{"artiste": "Te Ava Piti", "titre": "Été à Papeete"}
