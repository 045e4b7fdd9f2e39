#!/usr/bin/env bash
# Runs at generate-sources: copies the app's sources less the files left out of the build,
# unpacks the AARs (classes into target/classes, res for aapt) and runs aapt, which writes
# R.java for the app and each library and the resources file that Robolectric reads.
set -euo pipefail
target=$1
base=$(pwd)

rm -rf "$target/app-sources"
mkdir -p "$target/app-sources" "$target/classes" "$target/generated-sources/r"
cp -r src/main/java/. "$target/app-sources/"
{ grep -vE '^\s*(#|$)' src/build/excluded-sources.txt || true; } | while read -r path; do
    rm -rf "$target/app-sources/$path"
done

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # aapt v1 rejects <id name=".."/> in values files.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
