#!/bin/bash
# Resource step of the Maven build: unpacks each AAR's classes into target/classes and runs Debian's aapt
# once over the app's res/ and every AAR's res/, giving R for the app and each library package, the
# resource package Robolectric reads (target/resources.ap_) and Robolectric's test_config.properties.
set -e
T="$1"; IP="${2:-127.0.0.1}"; B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"; mkdir -p "$GEN" "$T/classes"
RES=(); PKGS="com.selrilio.android.common:com.dorvinix.printtest:com.example.gprintersdkv1:com.wp.printlibrary:butterknife:com.calnoto.managercloud"
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"; [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! grep -q 'package="android\.support' "$d/AndroidManifest.xml"; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m -J "$GEN" -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  --auto-add-overlay --extra-packages "$PKGS" -I "$FW" "${ASSETS[@]}" -F "$T/resources.ap_"
sed "s/^127\.0\.0\.1/$IP/" "$B/stubs/server/hosts" > "$T/stub-hosts"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.calnoto.managercloud5_0_2
PROPS
