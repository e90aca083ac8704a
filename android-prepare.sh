#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project directory:
#   1. unpacks each AAR listed by maven-dependency-plugin (target/aars.txt, classpath order) into
#      target/aar/<artifact>-<version>/ and extracts its classes.jar (+ libs/*.jar) into target/classes
#      (test-only AARs, target/test-aars.txt: into target/test-classes). Being in the output
#      directory puts the classes on the kotlinc, javac and surefire classpaths;
#   2. packages src/main/res plus every AAR's res/ with Debian's aapt (v1) against the Android 10
#      framework-res.apk into target/resources.ap_ and generates R.java (target/generated-sources/r)
#      for the app, for every AAR package that has resources and for the extra packages;
#   3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# Usage: sh android-prepare.sh <app package> [extra packages, colon-separated] [build directory]
set -eu
APP_PACKAGE=$1
PACKAGES=${2:-}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T=${3:-$PWD/target}
# target/classes also holds the AAR classes: when the set of AARs changes, start from scratch
if ! cat "$T/aars.txt" "$T/test-aars.txt" | cmp -s - "$T/aar/.aars"; then
  rm -rf "$T/aar" "$T/classes" "$T/test-classes" "$T/resources.ap_"
fi
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # <aar file> <directory for its classes>
  d=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      # AAR resources are written for aapt2; three rewrites make them acceptable to aapt v1:
      #   <id name="x"/>                        -> <item type="id" name="x"/>
      #   <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (no format on framework attrs)
      #   "@id/x" -> "@+id/x" outside values/        (aapt v1 rejects forward references to ids)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.unpacked"
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

set --   # from here on "$@" collects the -S arguments for aapt
MAIN_AARS=$(tr ':' ' ' < "$T/aars.txt")
for aar in $MAIN_AARS; do
  unpack "$aar" "$T/classes"
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ]; then
    set -- "$@" -S "$d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PACKAGES=$PACKAGES${PACKAGES:+:}$pkg
  fi
done
for aar in $(tr ':' ' ' < "$T/test-aars.txt"); do
  case " $MAIN_AARS " in *" $aar "*) ;; *) unpack "$aar" "$T/test-classes" ;; esac
done
cat "$T/aars.txt" "$T/test-aars.txt" > "$T/aar/.aars"

ASSETS=src/main/assets
R_JAVA=$T/generated-sources/r/$(echo "$APP_PACKAGE" | tr . /)/R.java
if [ -f "$T/resources.ap_" ] && [ -f "$R_JAVA" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml \
      pom.xml "$0" "$T/aars.txt" $( [ -d $ASSETS ] && echo $ASSETS ) -newer "$T/resources.ap_" | head -n 1)" ]; then
  echo "android-prepare: resources.ap_ and R.java are up to date"
else
  # -S: the first match wins, so the app's res comes first; --auto-add-overlay: the rest are overlays
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "$@" $( [ -d $ASSETS ] && echo "-A $ASSETS" ) \
    --extra-packages "$PACKAGES" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$ASSETS
android_custom_package=$APP_PACKAGE
EOF
