#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class paths and links the
app's and the libraries' resources with Debian's aapt (v1, framework-res.apk of API 29).

Writes target/classes (AAR classes), target/test-classes (test AAR classes and Robolectric's
test_config.properties), target/generated-sources/r (R for the app and every library package)
and target/resources.ap_ (the binary resources Robolectric loads).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.syvodex.syvodex'
# Library classes that a stand-in in stubs/ replaces (WireGuard's native GoBackend).
REPLACED = re.compile(r'com/wireguard/android/backend/GoBackend(\$.*)?\.class')
MAX_API = 29


def read_classpath(name):
    with open(os.path.join(TARGET, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        jars = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for jar in jars:
            tmp = os.path.join(TARGET, 'tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(jar))
            with zipfile.ZipFile(tmp) as j:
                for member in j.namelist():
                    if member.startswith('META-INF/') and not member.endswith('.kotlin_module') \
                            or REPLACED.fullmatch(member):
                        continue
                    j.extract(member, out)
            os.remove(tmp)
        package = None
        if 'AndroidManifest.xml' in names:
            m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8'))
            package = m.group(1) if m else None
        res = None
        if any(n.startswith('res/') and not n.endswith('/') for n in names):
            res = os.path.join(TARGET, 'aar-res', os.path.basename(aar)[:-4])
            if not os.path.isdir(res):
                for n in names:
                    if n.startswith('res/') and not n.endswith('/'):
                        z.extract(n, res)
            res = os.path.join(res, 'res')
        return package, res


def framework_attrs():
    out = subprocess.run(['aapt', 'd', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+):', out))


def folder_api(name):
    m = re.search(r'-v(\d+)(?:-|$)', name)
    return int(m.group(1)) if m else 0


def transform_resources(res_dirs, known):
    """Copies each res folder under target/res and rewrites what aapt v1 cannot read."""
    macros = {}
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[name] = value.strip()
    stripped = set()   # (styleable, attr) pairs whose android: attribute API 29 lacks
    ids = set()
    out_dirs = []
    root = os.path.join(TARGET, 'res')
    shutil.rmtree(root, ignore_errors=True)
    for i, res in enumerate(res_dirs):
        out = os.path.join(root, '%03d' % (i + 1))
        out_dirs.append(out)
        for folder in sorted(os.listdir(res)):
            if folder_api(folder) > MAX_API:
                continue
            target_folder = re.sub(r'^navigation', 'xml', folder)
            os.makedirs(os.path.join(out, target_folder), exist_ok=True)
            for name in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, name)
                dst = os.path.join(out, target_folder, name)
                if not name.endswith('.xml'):
                    shutil.copyfile(src, dst)
                    continue
                text = open(src, encoding='utf-8').read()
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                text = text.replace('@navigation/', '@xml/')
                text = re.sub(r'<id(\s+name=)', r'<item type="id"\1', text)
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = re.sub(r'<attr[^>]*name="android:\w+"[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)

                def strip_styleable(m):
                    body = m.group(2)
                    for attr in re.findall(r'<attr name="android:(\w+)"', body):
                        if attr not in known:
                            stripped.add((m.group(1), attr))
                    body = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                                  lambda a: a.group(0) if a.group(1) in known else '', body)
                    return m.group(0).replace(m.group(2), body)
                text = re.sub(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', strip_styleable,
                              text, flags=re.S)
                text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda m: m.group(0) if m.group(1) in known else '', text)
                text = re.sub(r'\s*<item name="android:(\w+)"[^>]*/>',
                              lambda m: m.group(0) if m.group(1) in known else '', text)
                text = re.sub(r'\s+android:(\w+)="[^"]*"',
                              lambda m: m.group(0) if m.group(1) in known or m.group(1) == 'id' else '', text)
                ids.update(re.findall(r'@\+id/(\w+)', text))
                with open(dst, 'w', encoding='utf-8') as f:
                    f.write(text)
    ids_dir = os.path.join(out_dirs[0], 'values')
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, 'zz_declared_ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % n for n in sorted(ids)))
    return out_dirs, stripped


def api35_attr_ids(names, android_all):
    out = subprocess.run(['javap', '-constants', '-cp', android_all, 'android.R$attr'],
                         capture_output=True, text=True).stdout
    found = dict(re.findall(r'public static final int (\w+) = (-?\d+);', out))
    return {n: int(found[n]) & 0xffffffff for n in names if n in found}


def patch_styleables(r_java, stripped, attr_ids):
    """Puts the attributes that API 29 lacks back into R.styleable with their API 35 ids."""
    text = open(r_java, encoding='utf-8').read()
    by_styleable = {}
    for styleable, attr in stripped:
        if attr in attr_ids:
            by_styleable.setdefault(styleable, []).append(attr)
    blocks = re.split(r'(?=        public static final int\[\] )', text)
    for i, block in enumerate(blocks):
        m = re.match(r'        public static final int\[\] (\w+) = \{([^}]*)\};', block)
        if not m or m.group(1) not in by_styleable:
            continue
        name = m.group(1)
        old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        extra = {attr_ids[a]: a for a in by_styleable[name]}
        new = sorted(set(old) | set(extra))
        array = '        public static final int[] %s = {\n            %s\n        };' % (
            name, ', '.join('0x%08x' % v for v in new))
        rest = block[m.end():]
        rest = re.sub(r'(public static final int %s_\w+ = )(\d+);' % name,
                      lambda c: '%s%d;' % (c.group(1), new.index(old[int(c.group(2))])), rest)
        added = ''.join('        public static final int %s_android_%s = %d;\n' % (name, a, new.index(v))
                        for v, a in sorted(extra.items()))
        blocks[i] = array + '\n' + added + rest.lstrip('\n')
    text = ''.join(blocks)
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)


def main():
    os.makedirs(os.path.join(TARGET, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'test-classes'), exist_ok=True)
    compile_cp = read_classpath('classpath-compile.txt')
    test_cp = read_classpath('classpath-test.txt')
    stamp = os.path.join(TARGET, 'aar-unpacked.txt')
    fresh = os.path.exists(stamp) and open(stamp).read() == '\n'.join(test_cp)
    packages, res_dirs = [], []
    for aar in [p for p in compile_cp if p.endswith('.aar')]:
        package, res = unpack_classes(aar, os.path.join(TARGET, 'classes')) if not fresh else unpack_info(aar)
        if package and package not in packages:
            packages.append(package)
        if res:
            res_dirs.append(res)
    if not fresh:
        for aar in [p for p in test_cp if p.endswith('.aar') and p not in compile_cp]:
            unpack_classes(aar, os.path.join(TARGET, 'test-classes'))
        with open(stamp, 'w') as f:
            f.write('\n'.join(test_cp))

    app_res = os.path.join(BASE, 'src', 'main', 'res')
    out_dirs, stripped = transform_resources([app_res] + res_dirs, framework_attrs())
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(p for p in packages if p != APP_PACKAGE)]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in out_dirs:
        cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)

    android_all = next(p for p in compile_cp if '/android-all/' in p)
    attr_ids = api35_attr_ids({a for _, a in stripped}, android_all)
    for r_java in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        patch_styleables(r_java, stripped, attr_ids)

    shutil.copyfile(manifest, os.path.join(TARGET, 'AndroidManifest.xml'))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(TARGET, 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % (assets if os.path.isdir(assets) else os.path.join(TARGET, 'assets')))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def unpack_info(aar):
    """The package and res folder of an AAR whose classes are already unpacked."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')) \
            if 'AndroidManifest.xml' in names else None
        res = os.path.join(TARGET, 'aar-res', os.path.basename(aar)[:-4], 'res')
        return (m.group(1) if m else None), (res if os.path.isdir(res) else None)


if __name__ == '__main__':
    main()
