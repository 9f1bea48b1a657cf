#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved, makes
# the AIDL Java and R with Debian's aidl and aapt, packs the night skin into the app's assets and
# tells Robolectric where the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/android
rm -rf "$T/aar" "$GEN" "$T/assets"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets/skins"

res=()
packages=(com.valledor.assistance com.valledor.uiwidgets)
for aar in $(tr ':' '\n' < "$T/aars.txt" | grep '\.aar$' | sort -u); do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name="x"/> nor a format on an android: attr in a styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aidl -Iapp/src/main/aidl -o"$GEN" app/src/main/aidl/com/valledor/assistance/IRemoteAssistanceListener.aidl

aapt package -f -M skins/night/src/main/AndroidManifest.xml -S skins/night/src/main/res -I "$FRAMEWORK" \
    -F "$T/assets/skins/night.apk"

aapt package -f --auto-add-overlay -M app/src/main/AndroidManifest.xml -S app/src/main/res "${res[@]}" \
    -I "$FRAMEWORK" -A "$T/assets" -F "$T/app.ap_" -m -J "$GEN" \
    --custom-package com.valledor.remoteassistance --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/app/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/app.ap_
android_custom_package=com.valledor.remoteassistance
EOF
