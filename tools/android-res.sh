#!/bin/bash
# Unpacks the AARs that Maven copied, links the app's resources with Debian's aapt (R.java for the
# app and each library) and writes the Robolectric test config that points at the linked APK.
set -euo pipefail; shopt -s nullglob
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
for a in $T/aars/*/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for j in $(find $T/aars/main -name '*.jar' | sort); do unzip -qqo "$j" -x 'META-INF/*' -d $T/classes || [ $? = 11 ]; done
for j in $(find $T/aars/test -name '*.jar' | sort); do unzip -qqo "$j" -x 'META-INF/*' -d $T/test-classes || [ $? = 11 ]; done
S=(-S src/main/res); P=()
for d in $T/aars/main/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
