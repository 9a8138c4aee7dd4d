#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, one folder per artifact, and
# makes R (for the app and each AAR's package) with Debian's aapt from src/main/res and the AARs' res.
set -e
cd "$(dirname "$0")/.."
res=() pkgs=()
for f in target/aar-files/*.aar; do
	d=target/aars/$(basename "$f" .aar)
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		(cd "$d" && jar xf "../../../$f")
	fi
	[ -d "$d/res" ] && res+=(-S "$d/res")
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r -F target/resources.ap_
# the app's Manifest class is checked in
rm -f target/generated-sources/r/com/solvalor/sprite/Manifest.java
