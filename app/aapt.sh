#!/usr/bin/env bash
# Build step of the app (generate-sources): Debian's aapt links the app's res/ and manifest with
# each AAR's res/ (unpacked by android-libs) against Android's framework-res.apk, and writes
# com.talvotro.welove.R, the libraries' R classes and the resources apk that Robolectric loads
# (with the app's assets/, such as fonts, when there are any).
set -euo pipefail
target=$1
aars=$2
main=$3
framework=$4
mkdir -p "$target/generated-sources/r"
res_args=()
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" \
  -S "$main/res" "${res_args[@]}" \
  $( [ -d "$main/assets" ] && echo "-A $main/assets" ) \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.apk" \
  ${extra:+--extra-packages "$extra"}
