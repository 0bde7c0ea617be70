/*
 * Stand-in for the native stress meter "api-lib" behind
 * com.tellalio.android.stressmeter.api.example.StressMeter, which is not available. It keeps a
 * session of RR intervals and judges the session's RMSSD (the root mean square of successive RR
 * differences) against an expected RMSSD: an age norm until the meter has learned the user's own
 * baseline. Lower variability gives a higher stress level. A completed session joins the baseline,
 * which is exposed as parameters 0 (sessions learned) and 1 (their mean RMSSD in ms).
 */
#include <jni.h>
#include <math.h>

#define FN(name) Java_com_tellalio_android_stressmeter_api_example_StressMeter_##name

/* Intervals that complete a session (progress 100). */
#define SESSION_RR 30
#define PARAMETERS 2

static int intervals[SESSION_RR];
static int count;
static int complete;
static double level;
static double age;
static double sessions;
static double meanRmssd;

static double rmssd(void)
{
    double sum = 0;
    int i;
    for (i = 1; i < count; i++) {
        double d = intervals[i] - intervals[i - 1];
        sum += d * d;
    }
    return sqrt(sum / (count - 1));
}

/* RMSSD expected of this user: the learned baseline, else a norm that falls with age. */
static double expected(void)
{
    double norm = 70 - 0.6 * age;
    if (sessions > 0 && meanRmssd > 0) {
        return meanRmssd;
    }
    return norm < 20 ? 20 : norm;
}

/* 50 when the session matches what is expected, towards 100 as variability falls. */
static double judge(double value)
{
    double e = expected();
    return 100 * e / (e + value);
}

JNIEXPORT void JNICALL FN(open)(JNIEnv *env, jobject self)
{
    count = 0;
    complete = 0;
    level = 0;
    sessions = 0;
    meanRmssd = 0;
}

JNIEXPORT void JNICALL FN(close)(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL FN(getParametersNumber)(JNIEnv *env, jobject self)
{
    return PARAMETERS;
}

JNIEXPORT jdouble JNICALL FN(getParameter)(JNIEnv *env, jobject self, jint num)
{
    return num == 0 ? sessions : num == 1 ? meanRmssd : 0;
}

JNIEXPORT void JNICALL FN(setParameter)(JNIEnv *env, jobject self, jint num, jdouble value)
{
    if (num == 0) {
        sessions = value;
    } else if (num == 1) {
        meanRmssd = value;
    }
}

JNIEXPORT void JNICALL FN(newSession)(JNIEnv *env, jobject self, jint gender, jdouble sessionAge)
{
    count = 0;
    complete = 0;
    level = 0;
    age = sessionAge;
}

/* Measuring passes the interval first, then its timestamp. */
JNIEXPORT jint JNICALL FN(newRR)(JNIEnv *env, jobject self, jint rr, jint timestamp)
{
    if (!complete) {
        intervals[count++] = rr;
        if (count == SESSION_RR) {
            double value = rmssd();
            /* Judged against what was learned before this session, which then joins it. */
            level = judge(value);
            meanRmssd = (meanRmssd * sessions + value) / (sessions + 1);
            sessions++;
            complete = 1;
        }
    }
    return count * 100 / SESSION_RR;
}

JNIEXPORT jdouble JNICALL FN(stressLevel)(JNIEnv *env, jobject self)
{
    if (complete) {
        return level;
    }
    return count < 2 ? 0 : judge(rmssd());
}
