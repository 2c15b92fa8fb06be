#!/usr/bin/env bash
# Rewrites the unpacked AAR resources (copies under target/aars, never the AARs) into what Debian's aapt v1
# with the API-29 framework-res links: aapt2-only syntax and API-30+ resources are changed or dropped.
set -euo pipefail
dir="$1"
# Resource dirs qualified for API 30 and above name attributes that framework-res 29 lacks.
find "$dir" -path '*/res/*' -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -prune -print0 | xargs -0 -r rm -rf
values=$(find "$dir" -path '*/res/values*/*.xml' -type f)
others=$(find "$dir" -path '*/res/*/*.xml' -type f ! -path '*/res/values*')
[ -n "$values" ] && printf '%s\n' $values | xargs perl -0pi -e '
  # <id name="x"/> shorthand.
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  # No format on android: attrs re-declared inside declare-styleable.
  s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
  s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
  # android:lStar (API 31) becomes an app attr; the pom renames the R field back.
  s/<attr name="android:lStar"\s*\/>/<attr name="aaptCompatAndroidLStar" format="float"\/>/g;
  s/\s+android:lStar="[^"]*"//g;
  s/\s+app:lStar="[^"]*"//g;
  # Fraction dimens.
  s/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
'
# Forward @id/ references in layouts and other non-values XML.
[ -n "$others" ] && printf '%s\n' $others | xargs perl -pi -e 's/"\@id\//"\@+id\//g'
# android:lStar on colour-state-list items in non-values XML.
[ -n "$others" ] && printf '%s\n' $others | xargs perl -pi -e 's/\s+android:lStar="[^"]*"//g'
exit 0
