#!/usr/bin/env bash
# The start command: MariaDB up with the seed rows, then the app from its launcher under
# Robolectric, with the backend replacement, logging in as LOGIN / PASSWORD.
# Usage: bash stubs/start.sh LOGIN PASSWORD
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/db.sh
mvn -q -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dapp.login="${1:-}" -Dapp.password="${2:-}"
