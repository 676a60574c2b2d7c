#!/usr/bin/env bash
# Takes the AARs in target/aar apart (classes to target/classes, Robolectric's androidx.test ones
# to target/test-classes), then runs Debian's aapt over the app's resources and the libraries':
# R.java for the app and each library, and target/resources.ap_, the apk that Robolectric reads.
set -e
framework=$1
cd target/aar
res=() packages=()
for aar in *.aar; do
    name=${aar%.aar}
    rm -rf "$name" && mkdir "$name" && (cd "$name" && jar xf "../$aar")
    classes=../classes
    case $name in androidx.test.*) classes=../test-classes ;; esac
    mkdir -p "$classes"
    [ -f "$name/classes.jar" ] && (cd "$classes" && jar xf "../aar/$name/classes.jar")
    case $name in androidx.test.*) continue ;; esac
    [ -d "$name/res" ] && res+=(-S "target/aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$name/AndroidManifest.xml")")
done
cd ../..
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
