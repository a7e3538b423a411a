# Unpacks the aar dependencies into target/classes and makes R and the resource table with aapt.
set -e
mkdir -p target/generated-sources/r target/classes
S=""; PK=""
for f in target/aar/*.aar; do
  d="${f%.aar}"; rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x "META-INF/*" 2>/dev/null || true
  [ -d "$d/res" ] && S="$S -S $d/res"
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pk" ] && [ -d "$d/res" ] && PK="$PK:$pk"
done
aapt package -f -m --auto-add-overlay --extra-packages "${PK#:}" -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
