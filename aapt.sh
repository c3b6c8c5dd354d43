#!/usr/bin/env bash
# Build step (run by Maven in target/): unzips the androidx aars, puts their classes on the compile
# path, and has Debian's aapt write R and the resource apk that Robolectric loads.
set -e
shopt -s nullglob
base=$1; framework=$2
rm -rf aar gen; mkdir -p aar gen classes test-classes/com/android/tools
res=''; pkgs=''
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name="x"/> in values files
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# Robolectric's own aars (androidx.test) go on the test classpath only
for a in test-aars/*.aar; do
  unzip -p "$a" classes.jar > test-aar.jar && unzip -qo test-aar.jar -d test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -J gen -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -A "$base/src/main/assets" -I "$framework" -F resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.selnedex.picart\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
