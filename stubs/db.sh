#!/usr/bin/env bash
# Starts MariaDB where it isn't running, creates the database compostelana and its user camino
# (password camino), and loads the schema and the seed rows.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! mysqladmin ping --silent 2>/dev/null; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
  for i in $(seq 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS compostelana;
CREATE USER IF NOT EXISTS 'camino'@'localhost' IDENTIFIED BY 'camino';
CREATE USER IF NOT EXISTS 'camino'@'127.0.0.1' IDENTIFIED BY 'camino';
GRANT ALL ON compostelana.* TO 'camino'@'localhost';
GRANT ALL ON compostelana.* TO 'camino'@'127.0.0.1';
SQL
mariadb -u root compostelana < src/main/resources/compostelana.sql
mariadb -u root compostelana < stubs/seed.sql
