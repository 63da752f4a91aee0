#!/bin/sh
# Unpacks the AARs' classes, makes R and the resources apk with aapt, writes Robolectric's config.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aars/x" "$T/generated-sources/r"
mkdir -p "$T/aars/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"
S="-S src/main/res"; P=""
for a in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  n=$(basename "$a" .aar); d=$T/aars/x/$n; out=$T/classes
  case $a in */test/*) [ -e "$T/aars/main/$n.aar" ] && continue; out=$T/test-classes ;; esac
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S $A \
  --extra-packages "$(echo "${P#:}" | tr : '\n' | sort -u | paste -sd:)" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.bm.portal.tv
P
