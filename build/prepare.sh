#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar,
# makes R classes with aapt, points Robolectric at the result, and makes the stand-in backend's
# hosts file and TLS keystore from the hosts that the app's URLs name.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/backend
RES=(); PKGS=(melderel)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes; case "$name" in androidx.test*) out=$T/test-classes;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's|https?://||' | sort -u)
printf '127.0.0.1 %s\n' localhost $hosts > $T/backend/hosts
if [ ! -f $T/backend/keystore.p12 ] || [ "$(cat $T/backend/hosts.key 2>/dev/null)" != "$hosts" ]; then
  rm -f $T/backend/keystore.p12
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$(printf 'dns:%s,' localhost $hosts | sed 's/,$//')" -storetype PKCS12 \
    -keystore $T/backend/keystore.p12 -storepass changeit -keypass changeit 2>/dev/null
  echo "$hosts" > $T/backend/hosts.key
fi
