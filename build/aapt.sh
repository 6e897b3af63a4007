#!/usr/bin/env bash
# Unpacks the AAR dependencies and makes R, BuildConfig and the resource APK with Debian's aapt.
# Run by Maven (initialize); $1 is the project folder.
set -euo pipefail
cd "$1"
T=target
mkdir -p $T/aar $T/classes $T/gen
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -e "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$dir/res" ]; then
    # aapt2-built resources, rewritten for aapt1
    find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
      's/<id name=/<item type="id" name=/g; s/(<attr )format="[^"]*" (name="android:)/$1$2/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  fi
  touch "$dir/.done"
done
S=(-S src/main/res)
for d in $T/aar/*/res; do [ -n "$(ls -A "$d" 2>/dev/null)" ] && S+=(-S "$d"); done
rm -rf $T/gen; mkdir -p $T/gen
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" -A src/main/assets \
  -J $T/gen -F $T/resources.ap_
APP=com.melladex.elcanomovil
R=$T/gen/${APP//.//}/R.java
sed -i 's/public static final class /public static class /' "$R"
classes=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
# one small R per other package, its classes extending the app's
pkgs="com.melladex.resourcemodule com.melladex.avisa com.melladex.commonHelpers com.applanticstudio.widgets"
for txt in $T/aar/*/R.txt; do
  [ -s "$txt" ] || continue
  pkgs="$pkgs $(grep -oE 'package="[^"]+"' "$(dirname "$txt")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
for p in $pkgs; do
  f=$T/gen/${p//.//}/R.java
  [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends $APP.R.$c {}"; done
    echo "}"; } > "$f"
done
cat > $T/gen/${APP//.//}/BuildConfig.java <<JAVA
package $APP;
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$APP";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = ${VERSION_CODE:-1};
  public static final String VERSION_NAME = "${VERSION_NAME:-1.0}";
  public static final boolean SHOW_BANNER_PRE = false;
}
JAVA
