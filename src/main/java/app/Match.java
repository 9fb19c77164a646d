/*
 * Tracks a match made of sets, each decided by a RoundScorer. Every set won by player one adds a
 * win and that set's points to score. The match result becomes 1 once wins reach limit, and a lost
 * set sets it to 2.
 */
package app;

public final class Match {

    public int wins;
    public int result;
    public int  limit;
    public RoundScorer scorer;   
    public int score;
    public int maxRounds = 6;

    public Match() {
        limit = maxRounds;
        result = 0;
        wins = 0;
        score = 0;
        scorer = new RoundScorer();
    }

    public final int recordRound(int d, int pt) {
        switch (scorer.record(d, pt)) {
            case 1:
                wins++;
                score += scorer.getPoints();
                break;
            case 2:
                result= 2;
                break;
        }
        if (wins == limit) {
            result= 1;
        }
        return result;

    }
    public final int winner()
    {
        return scorer.getResult();
    }
    public final void advance(int n)
    {
        maxRounds+=n;
    }
    /**
     * limit picks up maxRounds only here or in setLength, so advance takes effect at the next
     * reset. Clearing the scorer also stops record from returning the previous set's decided
     * result again.
     */
    public final void resetRounds() {    
        scorer.reset();
        limit = maxRounds;
        result= 0;
    }
   public final void resetScore()
   {
        score=0;
   }
    public final void setLength(int n) {       
        this.maxRounds = n;
        limit = n;
    }

    public final void resetWins() {
        wins= 0;
    }
}
