#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the aar libraries into target/classes,
# re-packages the AndroidX-built ones (utilcode, lifecycle, arch core) to the android.support names,
# re-packages the Kotlin Android Extensions plugin for the Maven plugin's compiler, and makes R and
# the resources apk with Debian's aapt, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
tools=$t/tools
classes=$t/classes
mkdir -p "$classes" "$t/aar" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

jarjar() { # rules-file in-jar out-jar
    java -cp "$tools/jarjar-1.7.2.jar:$tools/asm-7.0.jar:$tools/asm-commons-7.0.jar" \
        org.pantsbuild.jarjar.Main process "$1" "$2" "$3"
}
unpack() { # aar -> its folder under target/aar
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    echo "$d"
}

res=()
pkgs=()
add_res() { # unpacked aar folder
    if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
        res+=(-S "$1/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -1)")
    fi
}

for a in "$t"/aars/*.aar; do
    d=$(unpack "$a")
    unzip -qo "$d/classes.jar" -d "$classes"
    add_res "$d"
done

d=$(unpack "$tools/utilcode-1.30.7.aar")
jarjar build/utilcode.rules "$d/classes.jar" "$d/rejar.jar"
unzip -qo "$d/rejar.jar" -d "$classes"
add_res "$d"

for a in "$tools"/lifecycle-*.aar "$tools"/core-runtime-*.aar "$tools"/lifecycle-*.jar "$tools"/core-common-*.jar; do
    case "$a" in
        *.aar) d=$(unpack "$a"); jar=$d/classes.jar ;;
        *) jar=$a ;;
    esac
    jarjar build/lifecycle.rules "$jar" "$t/aar/rejar.jar"
    unzip -qo "$t/aar/rejar.jar" -d "$classes"
done

echo "rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1" > "$t/aar/kotlin.rules"
jarjar "$t/aar/kotlin.rules" "$tools/kotlin-android-extensions-1.7.22.jar" "$tools/kotlin-android-extensions.jar"

for a in "$t"/test-aars/*.aar; do
    d=$(unpack "$a")
    unzip -qo "$d/classes.jar" -d "$t/test-aar-classes"
done
rm -rf "$classes/META-INF"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.alretec.car
PROPS
