#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the classpath and
# runs aapt over the app's resources and theirs, writing R sources, resources.ap_ and the
# test_config.properties through which Robolectric finds them.
set -e
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
pkg=com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aars/unpacked"
res=(-S "$base/src/main/res")
extra=()
for kind in main test; do
    dest="$out/classes"; [ $kind = test ] && dest="$out/test-classes"
    for aar in "$out"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aars/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        if [ $kind = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
args=()
[ ${#extra[@]} -gt 0 ] && args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt package -f -m --auto-add-overlay "${args[@]}" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
