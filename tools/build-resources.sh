#!/usr/bin/env bash
# Prepares the Android side of the Maven build (run by the pom in generate-sources):
# unpacks the androidx AARs, puts their classes on the classpath, and runs Debian's aapt to make R
# for every package and the resource APK that Robolectric loads.
# Usage: build-resources.sh <target dir> <application id> <framework-res.apk>
set -euo pipefail
target=$1 app_id=$2 framework=$3
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() extra_packages=com.norlano.ui
for file in "$aar"/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir" && unzip -q -o "$file" -d "$dir"
    # androidx.test:monitor is only for the tests; every other AAR is part of the app.
    if [[ $(basename "$dir") == monitor ]]; then
        unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
    else
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [[ -d $dir/res ]]; then
        # Debian's aapt (v1) rejects <id name="x"/> in values.
        find "$dir/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [[ -s $dir/R.txt ]]; then
        extra_packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done

aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra_packages" \
    --rename-manifest-package "$app_id" \
    -I "$framework" \
    -F "$target/resources.ap_"

sed "s/package=\"com.norlano.lw.xmastree\"/package=\"$app_id\"/" src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/AndroidManifest.xml
android_custom_package=com.norlano.lw.xmastree
PROPS
