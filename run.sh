#!/bin/bash
# Starts the program: the stub server, then the launcher activity under Robolectric, printing each
# screen it reaches (screenshots in target/screens/). Optional: LOGINNAME PASSWORD to log in.
cd "$(dirname "$0")"
mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Dlogin="$1" -Dpassword="$2" | grep -v '^\[INFO\] \(Download\|Copying\)'
