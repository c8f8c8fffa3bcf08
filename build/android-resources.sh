#!/usr/bin/env bash
# Does what the Android Gradle plugin would: puts the unpacked AARs' classes on the class path
# (target/classes), links the app's res with theirs through Debian's aapt into R (final ids, in
# com.solvivex.pornblocker and each library's package) and the resource package, and tells
# Robolectric where the manifest, resources and assets are.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for file in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$file" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done

res_args=()
packages=()
for aar in "$target"/aar/*/; do
    name=$(basename "$aar")
    if [ ! -e "$target/classes/.unpacked-$name" ]; then
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        # aapt v1 reads <id name=.../> in values only as an <item type="id">.
        [ -d "$aar"res ] && find "$aar"res -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        touch "$target/classes/.unpacked-$name"
    fi
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --custom-package com.solvivex.pornblocker \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.solvivex.pornblocker
PROPS
