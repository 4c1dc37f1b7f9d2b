"""Build steps that Maven has no plugin for (run by exec-maven-plugin).

  aar.py unpack AAR_DIR CLASSES_DIR RES_DIR
      Puts the classes of every AAR into CLASSES_DIR and its res/, R.txt and package name into
      RES_DIR/<aar name>/, rewritten so that Debian's aapt (v1) links them.
  aar.py link MANIFEST APP_RES ASSETS LIBS_RES_DIR OUT_DIR
      Runs aapt on the app's resources and the libraries', writing R.java for the app and for each
      library package, the resource package, and Robolectric's test config.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
from io import BytesIO

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar_dir, classes_dir, res_dir):
    shutil.rmtree(res_dir, ignore_errors=True)
    ids = set()
    for name in sorted(os.listdir(aar_dir)):
        aar = zipfile.ZipFile(os.path.join(aar_dir, name))
        lib = os.path.join(res_dir, name[:-4])
        os.makedirs(lib)
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = zipfile.ZipFile(BytesIO(aar.read(entry)))
                for item in jar.namelist():
                    if not item.endswith('/') and not re.match(r'META-INF/.*\.(SF|RSA|DSA)$', item):
                        jar.extract(item, classes_dir)
            elif entry in ('R.txt', 'AndroidManifest.xml'):
                aar.extract(entry, lib)
            elif entry.startswith('res/') and not entry.endswith('/'):
                version = re.search(r'-v(\d+)/', entry)
                if version and int(version.group(1)) >= 30:
                    continue
                text = aar.read(entry)
                if entry.endswith('.xml'):
                    text = text.decode('utf-8')
                    ids.update(re.findall(r'@\+id/(\w+)', text))
                    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr (format="[^"]*" )?name="(android:\w+)" ?(format="[^"]*")?',
                                  r'<attr name="\2"', text)
                    text = text.encode('utf-8')
                path = os.path.join(lib, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as out:
                    out.write(text)
    # Some layouts name an id before the file that declares it with @+id: declare them all.
    values = os.path.join(res_dir, 'ids', 'res', 'values')
    os.makedirs(values)
    with open(os.path.join(values, 'ids.xml'), 'w') as out:
        out.write('<resources>\n%s</resources>\n'
                  % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))


def symbols(path):
    """(type, name) -> (java type, value) of an R.txt."""
    table = {}
    for line in open(path):
        kind, type_, name, value = line.rstrip('\n').split(' ', 3)
        table[(type_, name)] = (kind, value)
    return table


def link(manifest, app_res, assets, libs_res, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, 'r'))
    libs = sorted(d for d in os.listdir(libs_res) if d != 'ids')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', app_res]
    for lib in libs:
        if os.path.isdir(os.path.join(libs_res, lib, 'res')):
            command += ['-S', os.path.join(libs_res, lib, 'res')]
    command += ['-S', os.path.join(libs_res, 'ids', 'res'), '-A', assets, '-I', FRAMEWORK,
                '-J', os.path.join(out, 'r'), '--output-text-symbols', out,
                '-F', os.path.join(out, 'resources.ap_')]
    subprocess.run(command, check=True)
    app = symbols(os.path.join(out, 'R.txt'))
    # An AAR holds no R class: write one per library package with that library's symbols at the
    # app's ids.
    packages = {}
    for lib in libs:
        txt = os.path.join(libs_res, lib, 'R.txt')
        if os.path.isfile(txt):
            package = re.search(r'package="([\w.]+)"',
                                open(os.path.join(libs_res, lib, 'AndroidManifest.xml')).read())
            packages.setdefault(package.group(1), set()).update(symbols(txt))
    for package, keys in packages.items():
        classes = {}
        for type_, name in sorted(keys):
            if (type_, name) in app:
                kind, value = app[(type_, name)]
                classes.setdefault(type_, []).append(
                    '        public static final %s %s = %s;\n' % (kind, name, value))
        directory = os.path.join(out, 'r', *package.split('.'))
        os.makedirs(directory, exist_ok=True)
        with open(os.path.join(directory, 'R.java'), 'w') as java:
            java.write('package %s;\n\npublic final class R {\n' % package)
            for type_, fields in classes.items():
                java.write('    public static final class %s {\n%s    }\n' % (type_, ''.join(fields)))
            java.write('}\n')
    config = os.path.join(out, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config)
    with open(os.path.join(config, 'test_config.properties'), 'w') as properties:
        properties.write('android_merged_manifest=%s\nandroid_resource_apk=%s\n'
                         'android_custom_package=yoga.workout.kids\n'
                         % (os.path.abspath(manifest), os.path.abspath(os.path.join(out, 'resources.ap_'))))


if __name__ == '__main__':
    {'unpack': unpack, 'link': link}[sys.argv[1]](*sys.argv[2:])
