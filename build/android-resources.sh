#!/usr/bin/env bash
# Makes what the Android build tools would: puts every AAR's classes beside the app's, and runs
# Debian's aapt once over the app's and the AARs' resources for R and the resource package that
# Robolectric loads. Called by pom.xml with the build folder and framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
rm -rf "$aars/unpacked" "$target/generated-sources/r"
mkdir -p "$aars/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack AAR CLASSES_DIR: the AAR into its own folder, its jars into CLASSES_DIR
unpack() {
    local dir=$aars/unpacked/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

res_args=()
packages=()
for aar in "$aars"/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$aars/unpacked/$(basename "$aar" .aar)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    # aapt 10 reads neither <id name="x"/> in values nor a format on an android: attribute, and
    # wants @+id where a layout names an id before it is declared.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
done

# Test-only AARs (androidx.test): their classes only.
for aar in "$aars"/test/*.aar; do
    [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

application_id=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' \
    "$base/src/main/java/org/garranix/garranix/BuildConfig.java")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --rename-manifest-package "$application_id" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
