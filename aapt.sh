#!/bin/bash
# Unpacks the aars that Maven copied, puts their classes on the class path and runs aapt:
# it makes com.wd.cosplay.R, the libraries' R classes and target/resources.ap_ (Robolectric reads it).
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/exploded
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/exploded
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/exploded/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    out=$T/classes
    case "$aar" in $T/test-aars/*) out=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
    case "$aar" in $T/test-aars/*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
# src/main/java holds this R itself
rm -rf $T/generated-sources/r/com/norrania/common_library
