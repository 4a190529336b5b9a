#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each AAR's classes on the class path, links the
# app's and the AARs' resources with Debian's aapt into R classes and target/resources.ap_, writes
# Robolectric's test_config.properties, and lays the compilers' source tree (src/main/java less the
# pom's left-out list) in target/src.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/aars" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# Source tree for kotlinc and javac.
rm -rf "$t/src"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | sort > "$t/all-sources.txt"
printf '%s\n' $LEFT_OUT | sort > "$t/left-out.txt"
comm -23 "$t/all-sources.txt" "$t/left-out.txt" | while read -r f; do
  mkdir -p "$t/src/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$t/src/$f"
done

# AARs: classes.jar and libs/*.jar into target/classes; res/ dirs for aapt (dependents first).
resdirs=()
packages=()
for aar in $(grep -o '/[^ ]*\.aar' "$t/aars.txt" | awk '/material/{print 0, $0; next} /appcompat/{print 1, $0; next} {print 2, $0}' | sort -s -k1,1n | cut -d' ' -f2); do
  d="$t/aars/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$t/classes"
      # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
      [ -f "$j" ] && { unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true; }
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "com.solletix.core${packages:+:${packages[*]}}")
rm -rf "$t/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
# Drop aapt's comments (they slow javac down); R2 is ButterKnife's constant copy of core's R.
find "$t/generated-sources/r" -name R.java -exec sed -i -e '/^ *\/\*/,/\*\/ *$/d' -e '/^ *\/\//d' {} +
sed 's/public final class R {/public final class R2 {/' "$t/generated-sources/r/com/solletix/core/R.java" \
  > "$t/generated-sources/r/com/solletix/core/R2.java"
# The R classes are compiled here, ahead of both compilers, which read them from the class path.
javac -nowarn -d "$t/classes" $(find "$t/generated-sources/r" -name '*.java')

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.solletix.ladress
PROPS
