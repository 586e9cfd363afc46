#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs onto the class path, generates the
# AIDL interfaces with Debian's aidl, the R classes and resources.ap_ with Debian's aapt,
# BuildConfig, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/aidl $T/aar-unpacked

res_args=()
packages="com.tortafen.accountsystem:com.tortafen.internetofvehiclesdk:com.tortafen.lib.localkingplaysdk:com.kingwyatek.api"
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
        fi
        # Debian's aapt reads only <item type="id" .../>
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    # Only the AndroidX resources are linked: the old support library's clash with them.
    case "$name" in
        support-*|animated-vector-drawable-28*|*-28.0.0) continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

if [ -d src/main/aidl ]; then
    find src/main/aidl -name '*.aidl' | while read -r f; do
        grep -q '^parcelable ' "$f" && continue
        aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"
    done
fi

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${asset_args[@]}" -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
    -F $T/resources.ap_

mkdir -p $T/generated-sources/r/com/tortafen/autoking
cat > $T/generated-sources/r/com/tortafen/autoking/BuildConfig.java <<'EOF'
package com.tortafen.autoking;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tortafen.autoking";
    public static final boolean IS_INTERNAL_NETWORK = false;
}
EOF

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tortafen.autoking
EOF
