#!/bin/bash
# Android build steps Maven lacks, run by the pom before compiling: unpacks the AARs that Maven
# copied to target/aars (their classes into target/classes), makes R and the resources file with
# aapt, tells Robolectric where they are, and makes the certificate and hosts file that point the
# station's host names at the stand-in server on this machine (see README).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools $T/aar
RES=()
PKGS=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "../../../$aar")
        (cd $T/classes && for j in "../aar/$(basename "$d")"/classes.jar "../aar/$(basename "$d")"/libs/*.jar; do
            [ -f "$j" ] && jar xf "$j"; done; rm -rf META-INF)
    fi
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && PKGS+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
    --extra-packages "$EXTRA" -F $T/resources.ap_
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\n' $T \
    > $T/test-classes/com/android/tools/test_config.properties

HOSTS="versions.example www.local-station.example podcasts.example www.station.example images.example"
echo "127.0.0.1 $HOSTS" > $T/hosts
if [ ! -f $T/truststore.jks ]; then
    SAN=$(for h in $HOSTS; do printf 'dns:%s,' $h; done)
    keytool -genkeypair -keystore $T/station.jks -storepass changeit -keypass changeit -alias station \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=station -ext "san=${SAN%,}" >/dev/null 2>&1
    keytool -exportcert -keystore $T/station.jks -storepass changeit -alias station -file $T/station.cer >/dev/null 2>&1
    keytool -importcert -noprompt -keystore $T/truststore.jks -storepass changeit -alias station \
        -file $T/station.cer >/dev/null 2>&1
fi
