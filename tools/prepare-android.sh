#!/bin/bash
# Build step (run by Maven's antrun from the project root): unpacks the AndroidX and library AARs
# that Maven copied to target/aar-files, puts their classes in target/classes, and has Debian's aapt
# make R.java for the app and every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
rm -rf target/aars && mkdir -p target/aars target/classes target/generated-sources/r
res_dirs=() packages=()
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aars/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d target/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d target/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
