// Resolves the AndroidX AARs named in the pom (Gradle style: highest requested version wins),
// unpacks them under target/aar, puts their jars on the class paths, and links all resources
// with Debian's aapt into one R id set (see ../shared/BUILD.md).
import groovy.json.JsonSlurper
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def base = project.basedir

def mavenVersions = [:]
project.artifacts.each { mavenVersions["${it.groupId}:${it.artifactId}".toString()] = it.version }

def fetch = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception ignored) { null }
}
def plainVersion = { String v ->
    if (v.startsWith('[') || v.startsWith('(')) v = v.substring(1).split(',')[0].replaceAll(/[\])]/, '')
    v.trim()
}
def newer = { String a, String b -> b == null || new ComparableVersion(a) > new ComparableVersion(b) }

def resolve = { List<String> roots ->
    def versions = [:], floors = [:], done = new HashSet(), deps = [:]
    roots.each { c -> def (g, a, v) = c.split(':'); versions["$g:$a".toString()] = v }
    boolean changed = true
    while (changed) {
        changed = false
        for (key in new ArrayList(versions.keySet())) {
            def v = versions[key]
            def floor = [floors[key], floors[key.replaceFirst(/-(android|jvm)$/, '')]].findAll { it }.max { new ComparableVersion(it) }
            if (floor && newer(floor, v)) { versions[key] = v = floor }
            if (done.contains("$key:$v".toString())) continue
            done << "$key:$v".toString()
            changed = true
            def (g, a) = key.split(':')
            def desc = system.readArtifactDescriptor(repoSession,
                    new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
            deps[key] = []
            desc.dependencies.each { d ->
                if (d.optional || d.scope in ['test', 'provided', 'system']) return
                def dk = "${d.artifact.groupId}:${d.artifact.artifactId}".toString()
                if (dk.startsWith('org.jetbrains.kotlin:')) return
                deps[key] << dk
                def dv = plainVersion(d.artifact.version)
                if (newer(dv, versions[dk])) versions[dk] = dv
            }
            def module = fetch(g, a, 'module', v)
            if (module) {
                new JsonSlurper().parse(module).variants?.each { variant ->
                    variant.dependencyConstraints?.each { c ->
                        def ck = "${c.group}:${c.module}".toString()
                        def cv = c.version?.requires
                        if (cv && newer(cv, floors[ck])) floors[ck] = cv
                    }
                }
            }
        }
    }
    versions.findAll { k, v -> !mavenVersions.containsKey(k) }
}

def split = { String s -> (s ?: '').split(/\s+/).findAll { it } }
def mainRoots = split(project.properties['android.aars'])
def testRoots = split(project.properties['android.test.aars'])
def mainKeys = resolve(mainRoots).keySet()
def all = resolve(mainRoots + testRoots)

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = [] as Set
def resDirs = [], packages = [] as Set, activities = []
def assets = new File(target, 'android/assets'); assets.mkdirs()
def aarRoot = new File(target, 'aar')

all.each { key, v ->
    def (g, a) = key.split(':')
    def pom = fetch(g, a, 'pom', v)
    def packaging = pom ? ((pom.text =~ /<packaging>\s*([^<\s]+)/).with { it.find() ? it.group(1) : 'jar' }) : 'jar'
    def scope = mainKeys.contains(key) ? 'compile' : 'test'
    def addJar = { File jar, String classifier ->
        def art = new MavenArtifact(g, a, v, scope, 'jar', classifier, handler)
        art.file = jar
        added << art
    }
    if (packaging == 'aar') {
        def aar = fetch(g, a, 'aar', v)
        if (!aar) return
        def dir = new File(aarRoot, "$g-$a-$v")
        if (!dir.exists()) {
            dir.mkdirs()
            unzip(aar, dir)
            fixResources(new File(dir, 'res'))
        }
        if (new File(dir, 'classes.jar').exists()) addJar(new File(dir, 'classes.jar'), null)
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { addJar(it, it.name - '.jar') }
        def res = new File(dir, 'res')
        def manifest = new File(dir, 'AndroidManifest.xml')
        if (manifest.exists()) {
            def text = manifest.text
            if (res.exists() && res.list().length > 0) {
                resDirs << res
                packages << (text =~ /package="([^"]+)"/)[0][1]
            }
            (text =~ /(?s)<activity\b[^>]*?\/>|<activity\b[^>]*[^\/]>.*?<\/activity>/).each { activities << it.replaceAll(/\s+tools:[A-Za-z]+="[^"]*"/, '') }
        }
        def aarAssets = new File(dir, 'assets')
        if (aarAssets.exists()) aarAssets.eachFileRecurse { f ->
            if (f.isFile()) { def to = new File(assets, aarAssets.toPath().relativize(f.toPath()).toString()); to.parentFile.mkdirs(); to.bytes = f.bytes }
        }
    } else if (packaging in ['jar', 'bundle']) {
        def jar = fetch(g, a, 'jar', v)
        if (jar) addJar(jar, null)
    }
}
// AARs that Maven resolved itself (androidx.test:monitor from Robolectric): their classes.jar too.
project.artifacts.findAll { it.file?.name?.endsWith('.aar') }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) { dir.mkdirs(); unzip(a.file, dir) }
    def art = new MavenArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar', 'classes', handler)
    art.file = new File(dir, 'classes.jar')
    added << art
}
project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + added))

def unzip(File zip, File dir) {
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { out.bytes = it.bytes }
        }
    }
}

def fixResources(File res) {
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.text
        def fixed = text.replaceAll(/\s+android:lStar="[^"]*"/, '')
                .replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
                .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        if (fixed.contains('<attr name="android_lStar"/>') && !fixed.contains('<attr name="android_lStar" format'))
            fixed = fixed.replaceFirst(/<resources([^>]*)>/, '<resources$1>\n    <attr name="android_lStar" format="float"/>')
        if (fixed != text) f.text = fixed
    }
}

// Merged manifest: the app's own plus every activity the AARs declare.
def android = new File(target, 'android'); android.mkdirs()
def merged = new File(android, 'AndroidManifest.xml')
def appManifest = new File(base, 'src/main/AndroidManifest.xml').text
merged.text = appManifest.replace('</application>', activities.join('\n') + '\n    </application>')

def rDir = new File(target, 'generated-sources/r'); rDir.mkdirs()
def apk = new File(android, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-A', assets.path, '-J', rDir.path, '-F', apk.path,
        '--extra-packages', ([project.properties['android.extra.packages']] + packages).join(':')]
def proc = cmd.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed:\n$out\n$err")
project.addCompileSourceRoot(rDir.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${merged.path}
android_merged_assets=${assets.path}
android_resource_apk=${apk.path}
android_custom_package=co.belvirex.app
"""
