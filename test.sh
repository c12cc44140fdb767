#!/usr/bin/env bash
# Builds every module and runs all tests on a clean checkout, after installing what they need.
set -e
cd "$(dirname "$0")"
if ! command -v mvn >/dev/null || ! command -v java >/dev/null; then
  apt-get update && apt-get install -y maven openjdk-17-jdk-headless
fi
mvn -B install
