#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes.jar into target/classes (so javac and
# surefire see it) and its res/ for aapt. Then Debian's aapt makes R for the app, genesis_core and each
# library package, and packs the resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    if unzip -p "$aar" classes.jar > "$target/aar-classes.jar" 2>/dev/null; then
        unzip -qo "$target/aar-classes.jar" -d "$target/classes"
    fi
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        rm -rf "$target/aar-res/$name"
        mkdir -p "$target/aar-res/$name"
        unzip -qo "$aar" 'res/*' -d "$target/aar-res/$name"
        # aapt 1 wants <item type="id"/> where newer AARs write the short <id/> tag
        find "$target/aar-res/$name/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$target/aar-res/$name/res")
    fi
done
packages=com.solrinix.genesis_core:com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.core:com.github.clans.fab:androidx.recyclerview:androidx.swiperefreshlayout:androidx.cardview:androidx.coordinatorlayout:androidx.transition:androidx.viewpager2:androidx.savedstate:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.solrinix.genstockrun
PROPS
