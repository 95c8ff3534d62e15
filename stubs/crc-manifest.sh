#!/bin/sh
# Rewrites the sample guide's CRC manifest from the folder's files: stubs/crc-manifest.sh [folder [manifest name]]
# (default stubs/content, auzonDLFR-DL-fr.CRC). Run it after changing stubs/content/.
cd "$(dirname "$0")/.." && mvn -B -q compile && java -cp target/classes host.CrcManifest "$@"
