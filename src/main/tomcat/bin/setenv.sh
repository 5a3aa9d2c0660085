# Read by catalina.sh: the program's home, and the console's trust store that conf/server.xml reads
# (the JRE's cacerts, unless CATALINA_OPTS names another: -Dsignserver.truststore=<file>).
CATALINA_OPTS="-Djit.signserver.home=${signserver.home} -Dsignserver.truststore=${java.home}/lib/security/cacerts $CATALINA_OPTS"
