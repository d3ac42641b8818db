#!/usr/bin/env bash
# The start: runs the example host under Robolectric against the stand-in server and prints what a
# user would see. usage: stubs/start.sh [job|all]   (jobs are listed in StartLauncher.jobs())
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartLauncher -Dstart.job="${1:-all}" -Dsurefire.failIfNoSpecifiedTests=false \
  2>&1 | grep -E '^\[(host|standin)\]|ERROR|Exception|^\s+at com\.cyvenor' || true
