#!/usr/bin/env bash
# Unpacks the AndroidX and Material .aar files that Maven copied into target/aars (their classes
# into target/classes, Robolectric's test aars into target/test-classes), then has aapt compile
# src/main/res with the libraries' resources into R sources and the resource apk Robolectric reads.
set -euo pipefail
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=()
unpack() { # aar, classes folder
    local d="$t/aar/$(basename "$1" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do unpack "$aar" "$t/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
