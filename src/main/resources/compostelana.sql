-- Database compostelana: the tables and columns Conexion reads, and the ones the backend needs
-- (login, password, email, picture, Facebook id, km to Santiago).
CREATE TABLE IF NOT EXISTS Usuarios (
  idusuario INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100),
  apellidos VARCHAR(100),
  login VARCHAR(50) UNIQUE,
  password VARCHAR(50),
  email VARCHAR(100),
  imagen MEDIUMTEXT,
  facebook VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS Sellos (
  idsello INT AUTO_INCREMENT PRIMARY KEY,
  codigo_bidi VARCHAR(50) UNIQUE,
  nombre VARCHAR(100),
  razon_social VARCHAR(100),
  cif VARCHAR(20),
  latitud DOUBLE,
  longitud DOUBLE,
  imagen_sello MEDIUMBLOB,
  km_santiago DOUBLE
);

CREATE TABLE IF NOT EXISTS Sellos_peregrinos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idusuario INT,
  idsello INT,
  idcamino INT,
  fecha DATE,
  hora VARCHAR(8),
  comentario VARCHAR(255)
);
