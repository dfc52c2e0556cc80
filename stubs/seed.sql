-- Seed rows of database compostelana for the backend replacement, the start command and the tests.
-- Loading it again puts the database back to these rows. Pictures are small solid PNGs in base64.
DELETE FROM Sellos_peregrinos;
DELETE FROM Sellos;
DELETE FROM Usuarios;

INSERT INTO Usuarios (idusuario, nombre, apellidos, login, password, email, imagen, facebook) VALUES
  (1, 'Ana', 'Lopez', 'ana', 'ana123', 'ana@camino.test', 'iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAIAAAAUMWhjAAAAJElEQVR42mM4YWNDU8QwasGoBaMWjFowasGoBaMWjFowNCwAAKz5wC7rC66JAAAAAElFTkSuQmCC', NULL),
  (2, 'Pedro', 'Garcia', 'pedro', 'pedro123', 'pedro@camino.test', 'iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAIAAAAUMWhjAAAAJElEQVR42mMwijpBU8QwasGoBaMWjFowasGoBaMWjFowNCwAACbL/C4+fsFAAAAAAElFTkSuQmCC', '10002'),
  (3, 'Lucia', 'Mendez', 'lucia', 'lucia123', 'lucia@camino.test', 'iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAIAAAAUMWhjAAAAJElEQVR42mPQWOBGU8QwasGoBaMWjFowasGoBaMWjFowNCwAAH7lKi6OBLuQAAAAAElFTkSuQmCC', NULL);

INSERT INTO Sellos (idsello, codigo_bidi, nombre, razon_social, cif, latitud, longitud, imagen_sello, km_santiago) VALUES
  (1, '1001', 'Catedral de Santiago', 'Oficina del Peregrino', 'R1500001A', 42.880556, -8.544844, 'iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAIAAAADnC86AAAAMUlEQVR42u3NQQkAAAgEsEti/wBmMoclBD+D/ZfpehGxWCwWi8VisVgsFovFYrH4zgIAwb6XmKm9nAAAAABJRU5ErkJggg==', 0),
  (2, '1002', 'Albergue de Sarria', 'Concello de Sarria', 'P2705700B', 42.780670, -7.414230, 'iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAIAAAADnC86AAAAMElEQVR42u3NQQkAAAgEsAtmMDOZ0hKCn8H+S9e8iFgsFovFYrFYLBaLxWKxWHxnAUw+i/nYvwPkAAAAAElFTkSuQmCC', 115.5),
  (3, '1003', 'Catedral de Leon', 'Cabildo de Leon', 'R2400001C', 42.599467, -5.567096, 'iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAIAAAADnC86AAAAL0lEQVR42u3NMQ0AAAgDsIlAOzdSMUHC06R/Uz0vIhaLxWKxWCwWi8VisVgsFt9ZMF4O+YXgwAUAAAAASUVORK5CYII=', 311.0);

INSERT INTO Sellos_peregrinos (idusuario, idsello, idcamino, fecha, hora, comentario) VALUES
  (2, 3, 1, '2026-04-20', '09:30:00', 'Leon'),
  (2, 2, 1, '2026-05-01', '10:00:00', 'Sarria');
