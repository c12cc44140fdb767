#!/usr/bin/env bash
# Builds every module and runs all tests on a clean checkout, after installing and starting what
# they need: a JDK and Maven, and MariaDB with fresh databases (scripts/mariadb.sh).
set -e
cd "$(dirname "$0")"
if ! command -v mvn >/dev/null || ! command -v java >/dev/null; then
  apt-get update && apt-get install -y maven openjdk-17-jdk-headless
fi
bash scripts/mariadb.sh --fresh
mvn -B install
