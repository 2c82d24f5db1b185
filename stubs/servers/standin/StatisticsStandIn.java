package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics host (mobage.cn): records each /_statistic request it receives.
 */
public final class StatisticsStandIn {

    /** The path and query of every request received. */
    public static final List<String> received = new ArrayList<String>();

    static final StandIns.Handler HANDLER = new StandIns.Handler("UTF-8") {
        String handle(String path, String body) {
            synchronized (received) {
                received.add(path);
            }
            return "OK";
        }
    };
}
