#!/usr/bin/env bash
# Starts MariaDB on 127.0.0.1:3307 with its own data folder (.db/mariadb), makes the databases and
# the user that 002_ncsa/src/main/resources/dbconfig.properties names, and loads their schemas.
# Installs Debian's mariadb-server when it is missing. With --fresh the databases are made anew.
set -e
cd "$(dirname "$0")/.."
PORT=3307
DATA=$PWD/.db/mariadb
SOCK=$DATA/mariadb.sock
SQL=002_ncsa/src/main/resources/sql
if ! command -v mariadbd >/dev/null; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1; then
  if [ ! -d "$DATA/mysql" ]; then
    mkdir -p "$DATA"
    mariadb-install-db --no-defaults --datadir="$DATA" --user=root >/dev/null
  fi
  mariadbd --no-defaults --datadir="$DATA" --socket="$SOCK" --port=$PORT --bind-address=127.0.0.1 \
    --user=root --pid-file="$DATA/mariadb.pid" --log-error="$DATA/error.log" >/dev/null 2>&1 &
  for i in $(seq 60); do mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1 && break; sleep 1; done
fi
db() { mariadb --socket="$SOCK" -uroot "$@"; }
db -e "CREATE USER IF NOT EXISTS 'cline'@'127.0.0.1' IDENTIFIED BY 'cline'; GRANT ALL ON *.* TO 'cline'@'127.0.0.1';"
for name in speed gis dedup crawlstats gnn globalnet; do
  [ "$1" = --fresh ] && db -e "DROP DATABASE IF EXISTS $name"
  if [ -z "$(db -N -e "SHOW DATABASES LIKE '$name'")" ]; then
    db -e "CREATE DATABASE $name CHARACTER SET utf8mb4"
    [ -f "$SQL/$name.sql" ] && db "$name" < "$SQL/$name.sql"
  fi
done
echo "MariaDB on 127.0.0.1:$PORT (socket $SOCK)"
