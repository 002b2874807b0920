#!/usr/bin/env python3
"""Builds the resource package and the AndroidX libraries' R classes with Debian's aapt (v1).

Usage: build-resources.py <project dir>. Reads the unpacked AARs in target/aars, writes
target/res.ap_, the libraries' R.java under target/generated-sources/r, and Robolectric's
com/android/tools/test_config.properties in target/classes.

aapt v1 knows the framework resources of API 29 only, so each library res folder is copied with
what it cannot read rewritten: `<id name=".."/>` becomes `<item type="id" .../>`, values folders
for API 30 and later are dropped, layouts and drawables that exist only in a -v30+ folder move
down to the plain folder (the highest version wins), and android: attributes and @android:
references unknown to API 29 are removed.
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
HAND_KEPT_R = {"com.brivoria.android"}

root = os.path.abspath(sys.argv[1])
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
libres = os.path.join(target, "libres")
gen = os.path.join(target, "generated-sources", "r")

dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+):", dump))
known_attrs = {name.split("/", 1)[1] for name in known if name.startswith("attr/")}


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def clean_xml(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    # attributes in the android: namespace that API 29 does not define
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
    # style items naming an unknown android: attribute
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if m.group(1) in known_attrs else "", text, flags=re.S)
    text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                  lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
    # references to framework resources that API 29 does not have
    def ref(m):
        return m.group(0) if m.group(2) + "/" + m.group(3) in known else '"@null"'
    text = re.sub(r'"(@|\?)android:(\w+)/([\w.]+)"', ref, text)
    return text


shutil.rmtree(libres, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
packages, res_dirs = [], []
for name in sorted(os.listdir(aars)):
    src = os.path.join(aars, name, "res")
    rtxt = os.path.join(aars, name, "R.txt")
    if not os.path.isdir(src) or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    manifest = open(os.path.join(aars, name, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([\w.]+)"', manifest).group(1))
    dest = os.path.join(libres, name)
    # lower API folders first, so that a file from a higher -vNN folder wins
    for folder in sorted(os.listdir(src), key=api_level):
        level = api_level(folder)
        base = re.sub(r"-v\d+$", "", folder) if level > 29 else folder
        if level > 29 and base.startswith("values"):
            continue
        for file in os.listdir(os.path.join(src, folder)):
            os.makedirs(os.path.join(dest, base), exist_ok=True)
            path = os.path.join(src, folder, file)
            if file.endswith(".xml"):
                text = clean_xml(open(path, encoding="utf-8").read())
                open(os.path.join(dest, base, file), "w", encoding="utf-8").write(text)
            else:
                shutil.copy(path, os.path.join(dest, base, file))
    res_dirs.append(dest)

os.makedirs(gen, exist_ok=True)
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
       "-S", os.path.join(root, "src", "main", "res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["--extra-packages", ":".join(packages), "-F", os.path.join(target, "res.ap_"), "-J", gen]
subprocess.run(cmd, check=True)

for package in HAND_KEPT_R:
    os.remove(os.path.join(gen, *package.split("."), "R.java"))

config = os.path.join(target, "classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={os.path.join(target, 'res.ap_')}\n"
            f"android_merged_manifest={manifest}\n"
            "android_custom_package=com.brivoria.android\n")
