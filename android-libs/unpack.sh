#!/usr/bin/env bash
# Build step of android-libs: unpacks each AAR that Maven copied to target/aar, puts its
# classes.jar into this module's classes (so into its jar) and keeps its res/ and manifest in
# target/aar-unpacked/<name>/ for the app's aapt step.
set -euo pipefail
target=$1
mkdir -p "$target/aar-unpacked" "$target/classes"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
      (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
  fi
done
rm -rf "$target/classes/META-INF"
