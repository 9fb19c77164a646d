package app;

public final class Match {

    public int wins;
    public int state;
    public int  limit;
    public RoundScorer scorer;   
    public int score;
    public int maxRounds = 6;

    public Match() {
        limit = maxRounds;
        state = 0;
        wins = 0;
        score = 0;
        scorer = new RoundScorer();
    }

    public final int play(int d, int pt) {
        switch (scorer.record(d, pt)) {
            case 1:
                wins++;
                score += scorer.getPoints();
                break;
            case 2:
                state= 2;
                break;
        }
        if (wins == limit) {
            state= 1;
        }
        return state;

    }
    public final int getResult()
    {
        return scorer.getResult();
    }
    public final void addRounds(int n)
    {
        maxRounds+=n;
    }
    public final void reset() {    
        scorer.reset();
        limit = maxRounds;
        state= 0;
    }
   public final void resetScore()
   {
        score=0;
   }
    public final void setMaxRounds(int n) {       
        this.maxRounds = n;
        limit = n;
    }

    public final void resetWins() {
        wins= 0;
    }
}
