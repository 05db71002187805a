#!/usr/bin/env bash
# Makes what Maven can't: R from src/main/res and the AARs' res by Debian's aapt, the resource APK
# that Robolectric loads, and one jar of the AARs' classes; then runs mvn with the given arguments.
set -e
cd "$(dirname "$0")"
mkdir -p target && touch target/aar-classes.jar
mvn -q -B dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
res=(-S src/main/res) pkgs=
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
rm -rf target/gen target/r && mkdir -p target/gen target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.apk \
  --custom-package com.ixnonor.vocabulary --extra-packages "${pkgs#:}"
javac -nowarn -d target/r $(find target/gen -name '*.java')
for j in target/aar/*/classes.jar; do unzip -qo "$j" -x 'META-INF/*' -d target/r; done
jar cf target/aar-classes.jar -C target/r .
mvn -B "$@"
