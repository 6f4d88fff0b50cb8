#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before compiling, with Debian's aapt:
# unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test} (classes onto the
# class paths, res/ aside), compiles the app's and the AARs' resources into R and a resources
# package, writes BuildConfig, and tells Robolectric where the resources are.
# Arguments: the app's package, its version name and the build directory.
set -euo pipefail
pkg=$1
version=$2
t=$3
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-res" "$t/generated-sources/r" "$t/android"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/test-classes"

unpack() { # $1 = AAR, $2 = class output
  local aar=$1 out=$2 name tmp
  name=$(basename "$aar" .aar)
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mkdir -p "$t/aar-res/$name"
    cp -r "$tmp/res" "$t/aar-res/$name/"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1 >> "$t/aar-res/packages"
  fi
  rm -rf "$tmp"
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done
rm -rf "$t"/{classes,test-classes}/{module-info.class,META-INF/versions}

# aapt v1 with the API 29 framework: no android:lStar, ids as items, no format on android: attrs.
find "$t/aar-res" -name '*.xml' -path '*/values*' -exec sed -i -E \
  -e '/<attr name="android:lStar"\/>/d' -e '/<item name="android:lStar">/d' \
  -e 's/<id name="([^"]*)"\/>/<item name="\1" type="id"\/>/g' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
  -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
find "$t/aar-res" -name '*.xml' -exec sed -i -E 's/ android:lStar="[^"]*"//g' {} +

res_args=(-S src/main/res)
for d in "$t"/aar-res/*/res; do res_args+=(-S "$d"); done
extra=$(sort -u "$t/aar-res/packages" | grep -vx "$pkg" | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

dir="$t/generated-sources/r/${pkg//.//}"
cat > "$dir/BuildConfig.java" <<JAVA
/**
 * Automatically generated file. DO NOT MODIFY
 */
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "$version";
}
JAVA

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
