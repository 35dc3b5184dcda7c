#!/bin/sh
# Unpacks the AARs that Maven resolved (target/aar-files), puts their classes on the class path and
# makes R for the app and each library with Debian's aapt. Arguments: the build folder, R's folder.
set -e
t=$1; r=$2
mkdir -p "$t/classes" "$r"
res="-S src/main/res"; pkgs=com.app.radio
for f in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt 1 reads no <id name="…"/>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e 's#</id>#</item>#' {} +
    res="$res -S $d/res"
  fi
  [ ! -s "$d/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res -J "$r" -F "$t/app.ap_" --extra-packages "$pkgs"
