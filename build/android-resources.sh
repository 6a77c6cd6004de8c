#!/usr/bin/env bash
# Compiles the app's resources and AIDL files with Debian's aapt and aidl, and puts the AARs'
# classes on the class path (Maven puts no AAR there): run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/android
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$target/aar-unpacked"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -e "$dir/.unpacked" ]; then
    # unzip exits 11 when a jar has no META-INF to leave out
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an AAR whose classes use R lists its resources in R.txt, even when they come from another AAR
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/homsence.ap_" --extra-packages "$extra"

find src/main/aidl -name '*.aidl' | while read -r file; do
  aidl -o "$gen" -I src/main/aidl "$file"
done
