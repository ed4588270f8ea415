#!/usr/bin/env bash
# Android steps of the Maven build (called from pom.xml with the build directory):
# the AARs' classes go onto the compile and test class paths (target/classes, target/test-classes),
# and Debian's aapt links src/main/res with the AARs' resources into R (com.solrania.plus), a small R for
# each library package (its inner classes extend the app's), and the resources.ap_ that Robolectric loads.
set -euo pipefail
out=$1
cd "$(dirname "$0")/.."
aar=$out/aar
rdir=$out/generated-sources/r
rm -rf "$aar" "$rdir"
mkdir -p "$aar" "$rdir" "$out/classes" "$out/test-classes/com/android/tools"

res_dirs=()
packages=()
# extract AAR-FILE CLASSES-DIR: unpacks the AAR, its classes and libs/*.jar into CLASSES-DIR
extract() {
    local dir=$aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no <id> tags (newer AARs write them): the same resource as an <item>.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
IFS=: read -r -a main_aars < "$out/aars-main.txt" || true
IFS=: read -r -a test_aars < "$out/aars-test.txt" || true
for f in "${main_aars[@]}"; do
    extract "$f" "$out/classes"
done
for f in "${test_aars[@]}"; do
    case ":$(cat "$out/aars-main.txt"):" in
        *":$f:"*) ;;
        *) extract "$f" "$out/test-classes" ;;
    esac
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$out/resources.ap_" "${assets[@]}" \
    -S src/main/res "${res_dirs[@]}"

# Libraries read their own R with the final ids: R classes whose inner classes extend the app's.
app_r=$rdir/com/solrania/plus/R.java
sed -i 's/public static final class /public static class /' "$app_r"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.solrania.plus ] && continue
    mkdir -p "$rdir/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $types; do
            echo "    public static final class $t extends com.solrania.plus.R.$t {}"
        done
        echo "}"
    } > "$rdir/${pkg//.//}/R.java"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.solrania.plus
PROPS
